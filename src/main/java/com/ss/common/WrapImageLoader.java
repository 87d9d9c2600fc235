package com.ss.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WrapImageLoader {

    private int getId(Context ctx, String url){
        String pureUrl = url.replace("drawable://", "");
        int id = 0;
        try{
            id = Integer.parseInt(pureUrl);
        } catch (NumberFormatException e) {
            id = ctx.getResources().getIdentifier(pureUrl, "drawable", ctx.getPackageName());
        }
        return id;
    }

    public static WrapImageLoader getInstance(){
        return new WrapImageLoader();
    }

    public void displayImage(String url, ImageView view, int placeHolderRes){
        // Drawable references skip Glide, so the placeholder is never used on this path.
        if(url.startsWith("drawable://")){
            view.setImageResource(getId(view.getContext(), url));
            return;
        }

        Glide.with(view.getContext()).load(url)
                .error(placeHolderRes)
                .placeholder(placeHolderRes)
                .into(view);
    }

    public void displayImageFitCenter(String url, ImageView view, int placeHolderRes){
        if(url.startsWith("drawable://")){
            view.setImageResource(getId(view.getContext(), url));
            return;
        }

        Glide.with(view.getContext()).load(url)
                .error(placeHolderRes)
                .placeholder(placeHolderRes)
                .fitCenter()
                .into(view);
    }

    /**
     * Uses the application context from AppContextHolder, so the request is not tied to any view
     * or activity lifecycle. On the drawable path the callback runs synchronously. Otherwise Glide
     * calls it later with the loaded drawable, or calls onFailed.
     */
    public void loadImage(String url, final OnImageLoadCallback callback){
        Context ctx = AppContextHolder.getInstance();
        if(url.startsWith("drawable://")){
            int id = getId(ctx, url);
            callback.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(ctx.getResources(), id)));
        } else {
            Glide.with(ctx).load(url)
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                            callback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            callback.onFailed();
                        }
                    });
        }
    }

    /**
     * Drawable references are both set on the view and passed to the callback. For URLs this
     * method does not set the view; the caller only gets the drawable through the callback.
     */
    public void displayImage(String url, ImageView view, final OnImageLoadCallback callback){
        if(url.startsWith("drawable://")){
            int id = getId(view.getContext(), url);
            view.setImageResource(id);
            callback.onImageLoaded(new BitmapDrawable(BitmapFactory.decodeResource(view.getResources(), id)));
        } else {
            Glide.with(view.getContext()).load(url)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                            callback.onImageLoaded(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            callback.onFailed();
                        }
                    });
        }
    }

    /**
     * Unlike the placeholder overload, this one sets an error image only, so the view shows
     * nothing while the URL loads.
     */
    public void displayImage(String url, final int failed, final ImageView view){
        if(url.startsWith("drawable://")){
            view.setImageResource(getId(view.getContext(), url));
        } else {
            Glide.with(view.getContext()).load(url)
                    .error(failed)
                    .into(view);
        }
    }

    /**
     * No placeholder or error image: a failed URL load leaves the view as Glide clears it.
     */
    public void displayImage(String url, ImageView view){
        if(url.startsWith("drawable://")){
            view.setImageResource(getId(view.getContext(), url));
            return;
        }
        Glide.with(view.getContext()).load(url)
                .into(view);
    }

    /**
     * onImageLoaded gets the final drawable, and onFailed is called only from Glide's load
     * failure.
     */
    public interface OnImageLoadCallback{
        void onImageLoaded(Drawable d);
        void onFailed();
    }

}
