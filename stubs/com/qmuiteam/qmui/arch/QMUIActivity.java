// Stand-in for QMUI's arch module (not served): the base activity, an AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
