/*
 * Status-data task built with a null client; a calls client.f with name, value, true and false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringIntRequest extends PlayersApi.StatusDataTask {

  String name;
  int value;

  @Override
  protected void a(c_2 client) {
    client.f(this, name, value, true, false);
  }

  protected StringIntRequest() {
    super(null);
  }
}
