/*
 * Thin wrapper over the library's Matisse: from builds one wrapper per activity, choose passes the
 * MIME-type set to the wrapped instance, and obtainResult reads the picked URIs from a result
 * Intent.
 */
package com.dalridex.app.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.List;
import java.util.Set;

// 图片选择入口
public final class Matisse {
    private final com.zhihu.matisse.Matisse matisse;

    private Matisse(Activity activity) {
        matisse = com.zhihu.matisse.Matisse.from(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return matisse.choose(mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        return com.zhihu.matisse.Matisse.obtainResult(data);
    }
}
