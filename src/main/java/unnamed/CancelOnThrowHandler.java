package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import retrofit2.Call;

public final class CancelOnThrowHandler extends Lambda
  implements Transform {
  public final Call continuation;

  public CancelOnThrowHandler(Call p) {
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
