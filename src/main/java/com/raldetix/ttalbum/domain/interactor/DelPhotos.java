/*
 * Wraps the repository's deletePhotos call as a UseCase, keeping the type string and the photo
 * model list given at construction.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.entity.PhotoModel;
import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import java.util.List;

import rx.Observable;
import rx.Scheduler;

public class DelPhotos extends UseCase {

  private PhotoRepository repository;
  private String type;
  private List<PhotoModel> photoModelList;

  public DelPhotos(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, String type, List<PhotoModel> photoModelList) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.type = type;
    this.photoModelList = photoModelList;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // Both arguments are the constructor's values, passed through unchanged; neither is checked
    // here for null or emptiness.
    return repository.deletePhotos(type, photoModelList);
  }
}
