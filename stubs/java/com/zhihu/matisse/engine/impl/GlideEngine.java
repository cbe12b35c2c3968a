// Stand-in for Matisse's GlideEngine, which no served package provides in the form this app uses:
// only the members the app calls.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** The Glide-backed engine; see ImageEngine for why it has no members here. */
public class GlideEngine implements ImageEngine {
}
