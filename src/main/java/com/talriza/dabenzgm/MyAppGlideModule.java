package com.talriza.dabenzgm;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass of Glide's AppGlideModule; it changes no Glide registry or option.
 */
public class MyAppGlideModule extends AppGlideModule {
}
