/*
 * Status-data task built with a null client; a calls client.b with both strings, value, false and
 * the flag field.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringPairIntFlagRequest extends PlayersApi.StatusDataTask {

  String first;
  String second;
  int value;
  boolean flag;

  @Override
  protected void a(c_2 client) {
    client.b(this, first, second, value, false, flag);
  }

  protected StringPairIntFlagRequest() {
    super(null);
  }
}
