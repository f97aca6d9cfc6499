package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
  public final CarouselLayoutManager carousel;

  public CarouselLayoutListener(CarouselLayoutManager carousel) {
    this.carousel = carousel;
  }

  @Override
  public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Posts only when the bounds actually change. Posting runs the work after the current layout
    // pass, not inside it. The keyline refresh is private to the layout manager; setting its own
    // alignment again runs it.
    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
      view.post(() -> carousel.setCarouselAlignment(carousel.getCarouselAlignment()));
    }
  }
}
