/*
 * Wraps the repository's photos query as a UseCase, binding a type string and a timestamp at
 * construction.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetPhotos extends UseCase {

  /**
   * The "All" initializer is always replaced by the constructor's type argument, even when that
   * argument is null.
   */
  private String type = "All";
  private PhotoRepository repository;

  private long lastUpdateTime;

  public GetPhotos(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, String type, long time) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.type = type;
    this.lastUpdateTime = time;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.photos(type, lastUpdateTime);
  }
}
