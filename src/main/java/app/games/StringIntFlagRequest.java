/*
 * Status-data task built with a null client; a calls client.f with name, value, false and the flag
 * field.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringIntFlagRequest extends PlayersApi.StatusDataTask {

  String name;
  int value;
  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.f(this, name, value, false, flag);
  }

  protected StringIntFlagRequest() {
    super(null);
  }
}
