/*
 * Wraps the repository's restoreImages call as a UseCase, taking the same List of Image as
 * DustbinImages.
 */
package com.raldetix.ttalbum.domain.interactor;

import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.repository.PhotoRepository;

import java.util.List;

import rx.Observable;
import rx.Scheduler;

public class RestoreImages extends UseCase {

  private PhotoRepository repository;
  private List<Image> imageList;

  public RestoreImages(Scheduler threadExecutor, Scheduler postExecutionThread, PhotoRepository repository, List<Image> imageList) {
    super(threadExecutor, postExecutionThread);
    this.repository = repository;
    this.imageList = imageList;
  }

  @Override
  protected Observable buildUseCaseObservable() {
    // The list fixed at construction is passed on as is; an empty list is not filtered out here.
    return repository.restoreImages(imageList);
  }
}
