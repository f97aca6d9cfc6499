/*
 * One-argument function that cancels the wrapped Retrofit call whenever it is invoked, ignoring
 * its argument and returning Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import retrofit2.Call;

public final class CancelOnThrowHandler extends Lambda
  implements Transform {
  public final Call call;

  public CancelOnThrowHandler(Call call) {
    super(1);
    this.call = call;
  }

  @Override
  public final Object invoke(Object object) {
    call.cancel();
    return Unit.INSTANCE;
  }
}
