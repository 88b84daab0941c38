/*
 * Shows a long toast at the top of the screen, using a custom layout whose text view carries the
 * given message.
 */
package eu.gartato.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.R;

public class MyToast {

	Context context;
	public MyToast(Context context)
	{
		this.context=context;
	}
	
	public void showToast(String msg)
	{
		// Inflated with no parent, so the toast's setView becomes the only place this layout is
		// attached.
		View toastLayout=LayoutInflater.from(context).inflate(R.layout.toast_layout, null,false);
		TextView tv= (TextView)toastLayout.findViewById(R.id.toast_msg_tv);
		tv.setText(msg);
		Toast toast=new Toast(context);
		context.getResources().getDisplayMetrics();
		// Zero offsets keep it flush against the top edge.
		toast.setGravity(Gravity.TOP, 0, (int) (0));
		toast.setMargin(0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastLayout);
		toast.show();
		
	}
	
	

}
