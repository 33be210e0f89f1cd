// Stand-in for the Glide image loader (com.bumptech.glide.Glide), whose real library comes only with
// androidx libraries that no registry here serves: with(...).load(url).into(imageView) fetches the
// image with OkHttp, decodes it and sets it on the ImageView on the main thread. No cache, no resizing.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Glide {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Glide() {
    }

    public static Glide with(View view) {
        return new Glide();
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Load load(String url) {
        return new Load(url);
    }

    /** One image to load. */
    public static class Load {
        private final String url;

        Load(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("Glide", "load failed: " + url, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    byte[] bytes = response.body().bytes();
                    response.close();
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    if (bitmap == null) {
                        Log.w("Glide", "no image at " + url + " (HTTP " + response.code() + ")");
                        return;
                    }
                    MAIN.post(() -> view.setImageBitmap(bitmap));
                }
            });
        }
    }
}
