/*
 * Wraps the repository's michuan call as a UseCase, passing on the file path fixed at
 * construction.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class MiChuan extends UseCase {

  private PhotoRepository repository;
  private long lastUpdateTime;
  private String filePath;

  public MiChuan(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, String filePath) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.filePath = filePath;
  }

  @Override protected Observable buildUseCaseObservable() {
    // The file path is handed over unchanged, with no check here that it is non-null.
    return repository.michuan(filePath);
  }
}
