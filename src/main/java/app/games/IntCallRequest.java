/*
 * Status-data task built with a null client; a calls client.c with value, true and false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class IntCallRequest extends PlayersApi.StatusDataTask {

  int value;

  @Override
  protected void a(c_2 client) {
    client.c(this, value, true, false);
  }

  protected IntCallRequest() {
    super(null);
  }
}
