/*
 * Event task whose a passes itself, name and value to client.c.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringIntEventRequest extends PlayersApi.StatusEventTask {

  String name;
  int value;

  @Override
  protected void a(c_2 client) {
    client.c(this, name, value);
  }
}
