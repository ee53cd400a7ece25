/*
 * String annotation kept only in source that limits annotated strings to the fifteen material
 * kinds declared below, such as font, filter, sticker and template. Each constant's value is the
 * lower-camel-case form of its name, for example FluorescentPencil maps to "fluorescentPencil".
 * The strings can be compared or stored directly. Because the annotation is dropped after
 * compiling, Android lint enforces the limit only at build time, and nothing is checked at
 * runtime.
 */
package com.sysalor.okcut.interfaces;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        MaterialType.Font,
        MaterialType.Watermark,
        MaterialType.Tattoo,
        MaterialType.Emoticon,
        MaterialType.Fusion,
        MaterialType.FluorescentPencil,
        MaterialType.FunPencil,
        MaterialType.Frame,
        MaterialType.Texture,
        MaterialType.Filter,
        MaterialType.Sticker,
        MaterialType.Background,
        MaterialType.UserImage,
        MaterialType.Template,
        MaterialType.Pip,
})
public @interface MaterialType
{
    String Font = "font";
    String Watermark = "watermark";
    String Tattoo = "tattoo";
    String Emoticon = "emoticon";
    String Fusion = "fusion";
    String FluorescentPencil = "fluorescentPencil";
    String FunPencil = "funPencil";
    String Frame = "frame";
    String Texture = "texture";
    String Filter = "filter";
    String Sticker = "sticker";
    String Background = "background";
    String UserImage = "userImage";
    String Template = "template";
    String Pip = "pip";
}
