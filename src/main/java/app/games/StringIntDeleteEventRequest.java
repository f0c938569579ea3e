/*
 * Event task whose a passes itself, name and value to client.d.
 */
package app.games;

import com.google.android.gms.games.internal.c_2;

class StringIntDeleteEventRequest extends PlayersApi.StatusEventTask {

  String name;
  int value;

  @Override
  protected void a(c_2 client) {
    client.d(this, name, value);
  }
}
