/*
 * Status-data task built with a null client; a calls client.b with value, false and the flag
 * field.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class IntFlagRequest extends PlayersApi.StatusDataTask {

  int value;
  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.b(this, value, false, flag);
  }

  protected IntFlagRequest() {
    super(null);
  }
}
