// Stand-in for Matisse's ImageEngine, which no served package provides in the form this app uses:
// the type SelectionCreator.imageEngine takes.
package com.zhihu.matisse.engine;

/**
 * Loads thumbnails for the picker's grid. This stand-in hands picking to the system's picker,
 * which draws its own thumbnails, so an engine has nothing to do here.
 */
public interface ImageEngine {
}
