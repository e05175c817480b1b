/*
 * Marks the app-level Glide module so Glide's annotation processor generates its API.
 */
package com.talriza.dabenzgm;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
