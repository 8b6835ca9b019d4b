/*
 * Shows the fields of a decoded Wi-Fi network result as rows, hiding any row whose value is
 * missing, and lets the user copy the password. Either constructor inflates the layout into this
 * LinearLayout and looks up each row's container and text view; setData then fills the rows from a
 * WifiParsedResult. setData must run after construction. The password shown is kept in
 * passwordValue for the copy button's click handler, and touches on the root view are consumed.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ClipboardHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.WifiParsedResult;

public class TypeWifiView 
		extends LinearLayout 
		implements View.OnClickListener
{
	// Root View
	private View rootView;

	// SSID
	private LinearLayout ssidContainer;
	private TextView ssidText;
	
	// Password
	private LinearLayout passwordContainer;
	private TextView passwordText;
	
	// Encryption Method
	private LinearLayout encryptionContainer;
	private TextView encryptionText;
	
	// Identity
	private LinearLayout identityContainer;
	private TextView identityText;
		
	// Anonymous Identity
	private LinearLayout anonymousIdentityContainer;
	private TextView anonymousIdentityText;
			
	// EAP Method
	private LinearLayout eapContainer;
	private TextView eapText;
	
	// Phase 2 Method
	private LinearLayout phase2Container;
	private TextView phase2Text;
	
	// Copy password button
	private ImageView copyPasswordButton;
	
	// Password value
	private String passwordValue;
	
	// Context
	private Context context;

	/**
	 * Constructor for creating the view in code; initViews does not read the null attributes.
	 */
	public TypeWifiView(Context context)
	{
		super(context);
		this.context = context;
		this.initViews(context, null);
	}
	
	/**
	 * Constructor used when inflating from XML; LinearLayout handles its standard attributes.
	 */
	public TypeWifiView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.initViews(context, attrs);
	}
	
	private void initViews(Context context, AttributeSet attrs)
	{
		// With this view as the root, inflate attaches the layout here and returns this view, so
		// rootView is the TypeWifiView itself.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.scan_result_wifi_layout, this);
		
		ssidContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__ssidContainer);
		ssidText = (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__ssid);
		
		passwordContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__passwordContainer);
		passwordText = (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__password);
		
		encryptionContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__encryptionContainer);
		encryptionText =  (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__encryption);
		
		identityContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__identityContainer);
		identityText =  (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__identity);
		
		anonymousIdentityContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__anonymousIdentityContainer);
		anonymousIdentityText =  (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__anonymousIdentity);
		
		eapContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__eapContainer);
		eapText =  (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__eap);
		
		phase2Container = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_wifi__phase2Container);
		phase2Text =  (TextView) rootView.findViewById(R.id.txv_scan_result_wifi__phase2);

		// The copy button is looked up on its own, not paired with a container like the field
		// rows.
		copyPasswordButton = (ImageView) rootView.findViewById(R.id.imv_scan_result_wifi__copyPassword);
		
		// Registers this view as the button's listener, so clicks arrive in onClick.
		copyPasswordButton.setOnClickListener(this);
		
		// Consume touch events on the root view
		rootView.setOnTouchListener(new OnTouchListener()
		{

			// Returning true consumes touches that reach this view; child views such as the copy
			// button still get their touches first.
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
			
		});
	}

	@Override
	public void onClick(View v)
	{
		// Only the copy button was given this listener, so clicks are identified by reference.
		if (v == copyPasswordButton)
		{
			// Copies the password stored by setData rather than reading the TextView.
			ClipboardHelper.copyText(context, passwordValue);
		}		
	}
	
	/**
	 * Requires a non-null result. The seven rows are handled independently, each shown or hidden
	 * on every call.
	 */
	public void setData(WifiParsedResult wifiParsedResult)
	{
		// A row is visible only when its string is non-null and non-empty; GONE removes the hidden
		// row from the layout.
		if(wifiParsedResult.getSsid() != null && !TextUtils.isEmpty(wifiParsedResult.getSsid()))
		{
			ssidContainer.setVisibility(View.VISIBLE);
			ssidText.setText(wifiParsedResult.getSsid());
		} 
		else 
		{
			ssidContainer.setVisibility(View.GONE);
		}
		
		if(wifiParsedResult.getPassword() != null && !TextUtils.isEmpty(wifiParsedResult.getPassword()))
		{
			passwordContainer.setVisibility(View.VISIBLE);
			passwordText.setText(wifiParsedResult.getPassword());
			// passwordValue is assigned only here, so it holds the last non-empty password passed
			// to setData.
			passwordValue = wifiParsedResult.getPassword();
		} 
		else 
		{
			passwordContainer.setVisibility(View.GONE);
		}
		
		if(wifiParsedResult.getNetworkEncryption() != null && !TextUtils.isEmpty(wifiParsedResult.getNetworkEncryption()))
		{
			encryptionContainer.setVisibility(View.VISIBLE);
			encryptionText.setText(wifiParsedResult.getNetworkEncryption());
		} 
		else 
		{
			encryptionContainer.setVisibility(View.GONE);
		}
		
		if(wifiParsedResult.getIdentity() != null && !TextUtils.isEmpty(wifiParsedResult.getIdentity()))
		{
			identityContainer.setVisibility(View.VISIBLE);
			identityText.setText(wifiParsedResult.getIdentity());
		} 
		else 
		{
			identityContainer.setVisibility(View.GONE);
		}
		
		if(wifiParsedResult.getAnonymousIdentity() != null && !TextUtils.isEmpty(wifiParsedResult.getAnonymousIdentity()))
		{
			anonymousIdentityContainer.setVisibility(View.VISIBLE);
			anonymousIdentityText.setText(wifiParsedResult.getAnonymousIdentity());
		} 
		else 
		{
			anonymousIdentityContainer.setVisibility(View.GONE);
		}
		
		if(wifiParsedResult.getEapMethod() != null && !TextUtils.isEmpty(wifiParsedResult.getEapMethod()))
		{
			eapContainer.setVisibility(View.VISIBLE);
			eapText.setText(wifiParsedResult.getEapMethod());
		} 
		else 
		{
			eapContainer.setVisibility(View.GONE);
		}
		
		// Same rule for the phase 2 method, the last row handled.
		if(wifiParsedResult.getPhase2Method() != null && !TextUtils.isEmpty(wifiParsedResult.getPhase2Method()))
		{
			phase2Container.setVisibility(View.VISIBLE);
			phase2Text.setText(wifiParsedResult.getPhase2Method());
		} 
		else 
		{
			phase2Container.setVisibility(View.GONE);
		}
	}

}
