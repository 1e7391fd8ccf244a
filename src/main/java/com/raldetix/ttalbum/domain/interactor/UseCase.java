/*
 * Subclasses supply the observable, and execute subscribes to it with the schedulers applied. Each
 * execute call stores its subscription, and unsubscribe cancels the one stored last. The overloads
 * narrow down to two subscribe calls, one taking a Subscriber and one taking actions.
 */
package com.raldetix.ttalbum.domain.interactor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;
import timber.log.Timber;

/**
 * Base of the interactors: builds the observable of the use case, runs it on threadExecutor and
 * delivers its results on postExecutionThread.
 */
public abstract class UseCase {

  private final Scheduler threadExecutor;
  private final Scheduler postExecutionThread;
  /**
   * Starts empty rather than null, so unsubscribe called before any execute does nothing and
   * cannot fail.
   */
  private Subscription subscription = Subscriptions.empty();

  protected UseCase(Scheduler threadExecutor, Scheduler postExecutionThread) {
    this.threadExecutor = threadExecutor;
    this.postExecutionThread = postExecutionThread;
  }

  protected abstract Observable buildUseCaseObservable();

  /** The scheduled observable, not subscribed: the caller owns its subscription. */
  public Observable buildRawObservable() {
    return buildUseCaseObservable().subscribeOn(threadExecutor).observeOn(postExecutionThread);
  }

  public void execute() {
    // Results are dropped; errors still reach the logging handler below.
    execute(new Action1() {
      @Override
      public void call(Object o) {
      }
    });
  }

  @SuppressWarnings("unchecked")
  public void execute(Subscriber subscriber) {
    // Replaces the stored subscription without cancelling the earlier one, so unsubscribe only
    // stops the latest run.
    subscription = buildRawObservable().subscribe(subscriber);
  }

  public void execute(Action1 onNext) {
    execute(onNext, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        // getClass gives the concrete subclass, so the log names the use case that failed.
        Timber.e(throwable, "%s failed", getClass().getSimpleName());
      }
    });
  }

  @SuppressWarnings("unchecked")
  public void execute(Action1 onNext, Action1<Throwable> onError) {
    subscription = buildRawObservable().subscribe(onNext, onError);
  }

  public void unsubscribe() {
    if (!subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
