/*
 * Status-data task built with a null client; a passes itself and the names array to client.a.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringArrayRequest extends PlayersApi.StatusDataTask {

  String[] names;

  @Override
  protected void a(c_2 client) {
    client.a(this, names);
  }

  protected StringArrayRequest() {
    super(null);
  }
}
