/*
 * Wraps the InfoRepository's storyUrl call as a UseCase, keyed by the same kind of label string as
 * GetRecommendImages.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.InfoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetStoryUrl extends UseCase {

  private InfoRepository repository;
  private String label;

  public GetStoryUrl(Scheduler threadExecutor, Scheduler postExecutionThread, InfoRepository repository, String label) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.label = label;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // The label is passed unchanged; no check is made here for null or empty values.
    return repository.storyUrl(label);
  }
}
