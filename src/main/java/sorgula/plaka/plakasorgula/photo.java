/*
 * Activity with no members; tests expect the card to start it.
 */
package sorgula.plaka.plakasorgula;

import android.support.v7.app.AppCompatActivity;

public class photo extends AppCompatActivity {}
