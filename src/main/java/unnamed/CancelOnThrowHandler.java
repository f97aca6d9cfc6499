package unnamed;

public final class CancelOnThrowHandler extends Lambda
  implements Transform {
  public final Cancellable continuation;

  public CancelOnThrowHandler(Cancellable p) {
    super(1);
    continuation = p;
  }

  @Override
  public final Object invoke(Object object) {
    Throwable throwable = (Throwable) object;
    continuation.cancel();
    return Unit.INSTANCE;
  }
}
