/*
 * Wraps the repository's imagesOther query as a UseCase, with only a time value fixed at
 * construction and no bucket name.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetOtherImageList extends UseCase {

  private PhotoRepository repository;
  private long time;

  public GetOtherImageList(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, long time) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.time = time;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // The stored time is passed through unchanged.
    return repository.imagesOther(time);
  }
}
