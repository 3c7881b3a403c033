package io.taldano.atomicswapcore;

public final class R
{
  private R( ) {
      // intentionally blank
  }

  public static final class string
  {
    private string( ) {
        // intentionally blank
    }

    public static final int app_name = 2131953407;
  }
}
