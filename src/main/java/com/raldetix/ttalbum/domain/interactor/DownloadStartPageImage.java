/*
 * Wraps the repository's downloadStartPageImage call, which takes no arguments, as a UseCase, so
 * the only state held is the repository and the schedulers passed to UseCase.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import rx.Observable;
import rx.Scheduler;

public class DownloadStartPageImage extends UseCase {

  private PhotoRepository repository;

  public DownloadStartPageImage(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.downloadStartPageImage();
  }
}
