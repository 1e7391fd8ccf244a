/*
 * Wraps the InfoRepository's recommendImages call as a UseCase, keyed by a label string fixed at
 * construction; unlike most interactors here it does not use PhotoRepository.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.repository.InfoRepository;

import rx.Observable;
import rx.Scheduler;

public class GetRecommendImages extends UseCase {

  private InfoRepository repository;
  private String label;

  public GetRecommendImages(Scheduler threadExecutor, Scheduler postExecutionThread, InfoRepository repository, String label) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.label = label;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    return repository.recommendImages(label);
  }
}
