/*
 * Wraps the repository's allPhotos query as a UseCase, parameterised by one timestamp fixed at
 * construction.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetAllPhotos extends UseCase {

  private PhotoRepository repository;

  /**
   * Taken from the constructor's time argument and passed unchanged to allPhotos on every build.
   */
  private long lastUpdateTime;

  public GetAllPhotos(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, long time) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.lastUpdateTime = time;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.allPhotos(lastUpdateTime);
  }
}
