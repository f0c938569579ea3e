/*
 * Status-only-data task whose a passes itself and name to client.m.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringRequest extends PlayersApi.StatusOnlyDataTask {

  String name;

  @Override
  protected void a(c_2 client) {
    client.m(this, name);
  }
}
