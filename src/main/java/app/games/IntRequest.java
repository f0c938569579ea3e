/*
 * Status-data task built with a null client; a calls client.b with value, true and false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class IntRequest extends PlayersApi.StatusDataTask {

  int value;

  @Override
  protected void a(c_2 client) {
    client.b(this, value, true, false);
  }

  protected IntRequest() {
    super(null);
  }
}
