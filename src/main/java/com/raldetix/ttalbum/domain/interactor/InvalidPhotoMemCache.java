/*
 * Wraps the repository's invalidPhotoMemCache call, which takes no arguments, as a UseCase; it is
 * a sibling of InvalidMemImageDataStore that calls a different repository method.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class InvalidPhotoMemCache extends UseCase{
  private PhotoRepository repository;

  public InvalidPhotoMemCache(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.invalidPhotoMemCache();
  }
}
