package com.business.scene.scenes;

/**
 * Told of each step of a scene's ad: request, fill, error, show and click.
 */
public interface AdStatusListener {
    void onAdRequest(String scene, String source);

    void onAdFill(String scene, String source);

    void onAdError(String scene, String source, String error);

    void onAdShown(String scene, String source);

    void onAdClicked(String scene, String source);
}
