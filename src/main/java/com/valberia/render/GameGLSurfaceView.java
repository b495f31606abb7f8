/*
 * A GLSurfaceView built from XML attributes that also keeps a reference to an EditText passed to
 * setTextField.
 */
package com.valberia.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

public class GameGLSurfaceView extends GLSurfaceView {

	private EditText mTextField = null;

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(EditText textField) {
		mTextField = textField;
	}
}
