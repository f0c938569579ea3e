/*
 * Status-data task built with a null client; a calls client.b with both strings, value, true and
 * false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringPairIntRequest extends PlayersApi.StatusDataTask {

  String first;
  String second;
  int value;

  @Override
  protected void a(c_2 client) {
    client.b(this, first, second, value, true, false);
  }

  protected StringPairIntRequest() {
    super(null);
  }
}
