/*
 * Status-data task built with a null client; a calls client.d with value, false and the flag
 * field.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class IntFlagDeleteRequest extends PlayersApi.StatusDataTask {

  int value;
  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.d(this, value, false, flag);
  }

  protected IntFlagDeleteRequest() {
    super(null);
  }
}
