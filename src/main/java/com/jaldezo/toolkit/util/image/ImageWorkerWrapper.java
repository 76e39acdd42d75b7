package com.jaldezo.toolkit.util.image;

/**
 * Implemented by screens that own an ImageWorker; their views and fragments reach it through this.
 */
public interface ImageWorkerWrapper {

	ImageWorker getImageWorker();
}
