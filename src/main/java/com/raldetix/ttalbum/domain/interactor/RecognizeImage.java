/*
 * Wraps the repository's recogizeImage call for a single Image as a UseCase;
 * RecognizeImagesTrampoline does the same for a list.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

/**
 * 识别图片
 **/
public class RecognizeImage extends UseCase {

  private PhotoRepository repository;
  private Image image;

  public RecognizeImage(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, Image image) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.image = image;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // The Image given at construction is passed unchanged on every build.
    return repository.recogizeImage(image);
  }
}
