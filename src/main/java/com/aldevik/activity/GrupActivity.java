/*
 * Lists channels read through KanalManager using a where clause and title taken from the launching
 * intent, and shows each one as a row with a country flag and status icon. Tapping a row starts
 * ShowVideoActivity with the channel name and URL. Long-pressing a row opens a popup that toggles
 * the favourite flag or deletes the channel in the database. The options menu can open an about
 * dialog, the root screen, a favourites-only copy of this activity, or sharing. onCreate fills the
 * static flags map before the static adapter reads it while building rows.
 */
package com.aldevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.welnelor.streaming.china.R;
import com.aldevik.helpers.KanalBilgi;
import com.aldevik.helpers.KanalManager;
import com.aldevik.helpers.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class GrupActivity extends ListActivity {

	public static boolean SEHIRLER_VERITABANI_YUKLENDI_MI = false;

	public static final String SEHIRLER_VERITABANI_YUKLENDI_MISTR = "SEHIRLER_VERITABANI_YUKLENDI_MI";

	/**
	 * Maps a channel's ULKE value to a drawable resource id; it is static so the static adapter
	 * can read it without a reference to the activity.
	 */
	public static HashMap<String, Integer> flags;

	/**
	 * Favourite star icons indexed by FAVORIMI: 0 gives the plain star, 1 the other.
	 */
	static final int[] drawableArr = { R.drawable.btn_star_off_focused_holo_light, R.drawable.btn_star_big_off_pressed };

	public AlertDialog dialog;

	ListAdapterKanalBilgi myadapter;

	/**
	 * Built with the activity at field initialisation, before onCreate runs.
	 */
	KanalManager mykanalManager = new KanalManager(this);

	public String	sqlCondition = " 1 = 1 ";
	public String	mytitle = " Kanal Listesi ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mytitle = getString(R.string.titleDefault);
		// Replaces the default clause; if the extra is absent the value becomes null and is passed
		// on unchanged to getKanallarByCondition.
		sqlCondition = getIntent().getStringExtra("sqlwhere");
		try {
			// A missing titleText extra leaves mytitle null, so contains throws; the empty catch
			// then skips the toast and the null check below falls back to the app name.
			mytitle = getIntent().getStringExtra("titleText");
			Tracker v3EasyTracker = EasyTracker.getInstance(this);
			v3EasyTracker.set("&cd", mytitle);
			v3EasyTracker.send(MapBuilder.createAppView().build());
			// The favourites list is recognised only by its title, which matches the title that
			// the menu_favor option puts in the intent.
			if (mytitle.contains(getString(R.string.favorimi))) {
				Utils.CreateCustomToast(this, getString(R.string.favorimi), true);
			}
		} catch (Exception e) {

		}
		setContentView(R.layout.gruplayout);
		if (mytitle == null || mytitle.length() == 0)
			mytitle = getString(R.string.app_name);
		setTitle(mytitle);

		if (!Utils.isNetworkAvailable(this))
			Utils.CreateCustomToast(this, getString(R.string.nonetwork), true);

		// Must run before the adapter is attached, because getView reads flags for every row.
		flags = Finals.getFlags(this);
		myadapter = new ListAdapterKanalBilgi(this);
		// The list is loaded once here; later updates and deletes made from the popup go to the
		// database and do not change this list.
		myadapter.internalList = mykanalManager.getKanallarByCondition(sqlCondition);
		myadapter.notifyDataSetChanged();
		setListAdapter(myadapter);

	}

	/**
	 * Shows a centred popup as wide as the activity and 120 pixels high for one channel, and
	 * always returns null. The cast requires the view's context to be an Activity.
	 */
	public static View CreateUpdatePopup(View baseview, KanalBilgi item) {
		LayoutInflater inflater = (LayoutInflater) baseview.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int height = 120;
		final int width = Utils.getWidth((Activity) baseview.getContext());

		View pview = inflater.inflate(R.layout.newkanalupdatedialog, null, true);

		final PopupWindow pw = new PopupWindow(pview, width, height, true);
		final KanalManager kanalManager = new KanalManager(baseview.getContext());
		Drawable mBackgroundDrawable = pview.getResources().getDrawable(R.drawable.logo_bkg);
		pw.setBackgroundDrawable(mBackgroundDrawable);

		// Together with the interceptor below, a touch outside the popup dismisses it.
		pw.setOutsideTouchable(true);
		// close the popup when touched outside of it
		pw.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pw.dismiss();
					res = true;
				}
				return res;
			}
		});

		final Button btnfavor = pview.findViewById(R.id.cf_favoriler);
		// Picks the icon from item.FAVORIMI % 2, so a stored value of 1 shows drawableArr[1].
		btnfavor.setCompoundDrawablesWithIntrinsicBounds(null, pview.getResources().getDrawable(drawableArr[(item.FAVORIMI % 2) % GrupActivity.drawableArr.length]).getCurrent(), null, null);
		btnfavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the channel again by ID so the toggle starts from the stored value rather
				// than the row's copy; get(0) expects the row to still exist.
				KanalBilgi kanal = kanalManager.getKanallarByCondition(String.format(" id = %s ", item.ID)).get(0);
				btnfavor.setEnabled(false);
				// Flips 0 to 1 and 1 to 0 before saving and redrawing the star.
				kanal.FAVORIMI = (kanal.FAVORIMI + 1) % 2;
				kanalManager.UpdateKanal(kanal);
				btnfavor.setEnabled(true);
				btnfavor.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(drawableArr[(kanal.FAVORIMI % 2) % GrupActivity.drawableArr.length]).getCurrent(), null, null);
				Utils.CreateCustomToast(v.getContext(), "OK", true);
			}
		});
		final Button btnDelete = pview.findViewById(R.id.cf_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Stays disabled while the confirmation is open; the dismiss listener below
				// re-enables it whichever way the dialog closes.
				btnDelete.setEnabled(false);

				new AlertDialog.Builder(v.getContext()).setTitle(v.getContext().getString(R.string.dialog_Eminmisin)).setPositiveButton(v.getContext().getString(R.string.dialog_Evet), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes a clone of the row's item and copies its favourite flag onto
						// that clone.
						KanalBilgi kanal = item.clone();
						kanal.FAVORIMI = item.FAVORIMI;
						kanalManager.DeleteKanal(kanal);
						btnDelete.setEnabled(true);
						Utils.CreateCustomToast(v.getContext(), "OK", true);
					}
				}).setMessage(v.getContext().getString(R.string.txtdelete)).setNegativeButton(v.getContext().getString(R.string.dialog_Hayir), null).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						btnDelete.setEnabled(true);
					}
				});

			}
		});
		pw.showAtLocation(baseview, Gravity.CENTER, 0, 0);

		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the
		// action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		menu.findItem(R.id.menu_favor).setIcon(R.drawable.btn_star_off_focused_holo_light);
		menu.findItem(R.id.menu_homepage).setIcon(R.drawable.ic_menu_home);
		menu.findItem(R.id.menu_optionsy).setIcon(android.R.drawable.ic_menu_preferences);
		menu.findItem(R.id.menu_hakkinda).setIcon(android.R.drawable.ic_menu_info_details);
		menu.findItem(R.id.menu_share).setIcon(android.R.drawable.ic_menu_share);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Handled items return true and anything else returns false, after the superclass has seen
		// the item.
		switch (item.getItemId()) {

		case R.id.menu_hakkinda:
			// The managed-dialog mechanism calls onCreateDialog with this id to build the about
			// dialog.
			showDialog(Finals.ID_DIALOG_WARNING);
			break;
		case R.id.menu_homepage:
			Intent homeIntent = new Intent(this, RootActivity.class);
			startActivity(homeIntent);
			break;
		case R.id.menu_favor:
			Intent favorIntent = new Intent(this, GrupActivity.class);
			favorIntent.putExtra("titleText", getString(R.string.favorimi));
			// Opens this activity again, filtered to favourites, and sets the title that onCreate
			// checks for.
			favorIntent.putExtra("sqlwhere", "favorimi = 1");
			startActivity(favorIntent);
			break;
		case R.id.menu_share:
			Utils.ShareonMarket(this);
			break;
		default:
			return false;
		}
		return true;

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GrupActivity.this);
		switch (id) {
		case Finals.ID_DIALOG_WARNING:
			// About dialog: the neutral button opens this package's store page, and the negative
			// button opens the legal dialog and cancels this one.
			builder.setMessage(getString(R.string.aciklama)).setCancelable(false).setNeutralButton(getString(R.string.oyver), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Log.d("APK_DEBUG", e.toString());
					}
				}
			}).setNegativeButton(getString(R.string.legal), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showDialog(Finals.ID_DIALOG_LEGAL);
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.setCancelable(true);

			return alert;
		case Finals.ID_DIALOG_LEGAL:
			builder.setMessage(getString(R.string.legalaciklama));
			AlertDialog alert1 = builder.create();
			alert1.setCancelable(true);
			return alert1;

		default:

		}

		return super.onCreateDialog(id);
	}

	/**
	 * Feeds ChannelInfo rows from internalList to the list view; internalList is assigned directly
	 * by the activity, and it is not copied.
	 */
	public static class ListAdapterKanalBilgi extends BaseAdapter {

		public LayoutInflater mInflater;
		public ArrayList<KanalBilgi> internalList;
		public final int REQUEST_CODE = 0;
		public int pageCount = 0;

		public DialogInterface.OnClickListener monClickListener;
		int[] drawableArr = new int[] { R.drawable.jog_tab_target_green, R.drawable.jog_tab_target_red };

		public ListAdapterKanalBilgi(Context context) {

			super();
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public boolean isEmpty() {
			return super.isEmpty();
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows.
			return internalList == null ? 0 : internalList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null instead of throwing for a position past the end of the list.
			return internalList != null && internalList.size() > position ? internalList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			final View view;
			// A recycled view is used only if it carries a tag, and all binding happens in the
			// else branch, so a reused view is returned unchanged.
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.entryrowflags, null);
				String displayText = "";
				Utils.ListViewAlternateRows(view, position);
				displayText = String.format(" %s ", internalList.get(position).KANALADI);
				// Foreign channels (KATEGORI "YABANCI") show the country before the name, for
				// example " ULKE - KANALADI".
				if (internalList.get(position).KATEGORI.equals("YABANCI"))
					displayText = String.format(" %s - %s", internalList.get(position).ULKE, internalList.get(position).KANALADI);

				LinearLayout linlayFlag = view.findViewById(R.id.linlayFlag);
				final TextView entry = linlayFlag.findViewById(R.id.textViewEntryText);
				entry.setText(displayText);
				// The flag image is set only when the country has an entry in the map.
				if (GrupActivity.flags.get(internalList.get(position).ULKE) != null) {
					ImageView imgFlag = linlayFlag.findViewById(R.id.imgFlag);
					imgFlag.setImageDrawable(view.getContext().getResources().getDrawable(GrupActivity.flags.get(internalList.get(position).ULKE)));
				}
				// channels with repeated errors are shown greyed out
				if (internalList.get(position).HATA_SAYISI > 1) {
					Utils.ListViewAlternateRows(view, 0);
					entry.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.jog_tab_target_gray).getCurrent(), null, null, null);
				} else {
					// Alternates by row parity: even positions get the green target and odd
					// positions the red one.
					entry.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(drawableArr[(position % 2) % drawableArr.length]).getCurrent(), null, null, null);
				}

				entry.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A tap plays the channel by passing its name and stream URL to
						// ShowVideoActivity.
						Intent intent = new Intent(v.getContext(), ShowVideoActivity.class);
						intent.putExtra("kanalAdi", internalList.get(position).KANALADI);
						intent.putExtra("url", internalList.get(position).URL);
						v.getContext().startActivity(intent);
					}
				});

				entry.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The popup is anchored on the tapped text view; returning true consumes
						// the long press so no normal click follows.
						CreateUpdatePopup(entry, internalList.get(position));
						return true;
					}
				});

			}
			return view;
		}
	}
}
