/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.lorvovel.yizhou98.entity;

public class HomeBottom {

}
