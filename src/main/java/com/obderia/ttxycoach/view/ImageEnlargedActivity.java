/*
 * Shows one image full screen, reached through the shared-element transition started in
 * AnchorInteractionActivity.onImageClick. The "imageUrl" extra is appended directly to a fixed
 * base address, so it must supply any path separator itself. A loading dialog covers the load, and
 * tapping the image goes back.
 */
package com.obderia.ttxycoach.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.custom.ImageLoadingDialog;

public class ImageEnlargedActivity extends BaseActivity {

    private ImageView imageView;
    ImageLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_enlarged);

        // Touches outside cannot cancel the dialog, so it stays up until a load callback below
        // dismisses it.
        loadingDialog = new ImageLoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        String imageUrl = getIntent().getStringExtra("imageUrl");

        imageView = (ImageView) findViewById(R.id.fullscreen_content);
        // fitCenter scales the whole image to fit inside the view while keeping its aspect ratio.
        Glide.with(this)
                .load("http://img.livescore.example/ttxy" + imageUrl)
                .fitCenter()
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The super call puts the drawable into imageView, so the image is already
                        // showing when the dialog closes.
                        super.onResourceReady(resource, glideAnimation);
                        // This callback and onLoadFailed are the only places the dialog is dismissed.
                        ImageEnlargedActivity.this.loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ImageEnlargedActivity.this.loadingDialog.dismiss();
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Treating a tap as back also plays the shared-element return transition.
                onBackPressed();
            }
        });
    }
}
