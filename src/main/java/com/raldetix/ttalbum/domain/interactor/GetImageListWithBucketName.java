/*
 * Wraps the repository's imagesWithBucketName query as a UseCase, binding a bucket name and a time
 * value at construction.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetImageListWithBucketName extends UseCase {

  private PhotoRepository repository;
  private String name;
  private long time;

  public GetImageListWithBucketName(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, String name, long time) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.name = name;
    this.time = time;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // Arguments go in name-then-time order, matching the constructor; neither is validated here.
    return repository.imagesWithBucketName(name, time);
  }
}
