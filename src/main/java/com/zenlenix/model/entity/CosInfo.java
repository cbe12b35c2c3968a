package com.zenlenix.model.entity;

/**
 * Kept with the user and stored as JSON; no code reads a field of it.
 */
public class CosInfo {
}
