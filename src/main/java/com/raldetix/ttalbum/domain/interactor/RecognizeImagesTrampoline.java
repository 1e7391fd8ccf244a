/*
 * Wraps the repository's recogizeImagesTrampoline call as a UseCase, taking a List of Image where
 * RecognizeImage takes one Image.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import java.util.List;

import rx.Observable;
import rx.Scheduler;

public class RecognizeImagesTrampoline extends UseCase {

  private PhotoRepository repository;
  /**
   * Holds the whole list, kept by reference, so changes the caller makes before building reach the
   * repository.
   */
  private List<Image> image;

  public RecognizeImagesTrampoline(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, List<Image> image) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.image = image;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.recogizeImagesTrampoline(image);
  }
}
