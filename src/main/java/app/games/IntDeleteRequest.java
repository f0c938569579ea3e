/*
 * Status-data task built with a null client; a calls client.d with value, true and false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class IntDeleteRequest extends PlayersApi.StatusDataTask {

  int value;

  @Override
  protected void a(c_2 client) {
    client.d(this, value, true, false);
  }

  protected IntDeleteRequest() {
    super(null);
  }
}
