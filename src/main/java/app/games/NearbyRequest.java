/*
 * Status-data task built with a null client; a calls client.a with the fixed string "nearby",
 * name, value, false and false.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class NearbyRequest extends PlayersApi.StatusDataTask {

  String name;
  int value;

  @Override
  protected void a(c_2 client) {
    client.a(this, "nearby", name, value, false, false);
  }

  protected NearbyRequest() {
    super(null);
  }
}
