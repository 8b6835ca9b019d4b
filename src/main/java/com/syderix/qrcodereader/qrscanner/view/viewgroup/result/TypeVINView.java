/*
 * Shows the parts of a decoded vehicle identification number as rows, hiding any row whose value
 * is missing, and lets the user copy the full VIN. Either constructor inflates the layout into
 * this LinearLayout and looks up each row's container and text view; setData then fills the rows
 * from a VINParsedResult. setData must run after construction, since it uses the looked-up views.
 * The last VIN shown is kept in vinValue so the copy button's click handler can pass it to
 * ClipboardHelper, and touches on the root view are consumed.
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
import com.google.zxing.client.result.VINParsedResult;

public class TypeVINView 
		extends LinearLayout 
		implements View.OnClickListener
{
	// Root View
	private View rootView;
	
	// VIN number
	private LinearLayout vinNumberContainer;
	private TextView vinNumberText;
	/**
	 * The only view given a click listener; its clicks arrive in onClick.
	 */
	private ImageView copyVinButton;
	
	// World Manufacturer ID
	private LinearLayout manufacturerIdContainer;
	private TextView manufacturerIdText;
	
	// Vehicle Description
	private LinearLayout descriptionContainer;
	private TextView descriptionText;
	
	// Vehicle Identifier
	private LinearLayout identifierContainer;
	private TextView identifierText;
	
	// Country Code
	private LinearLayout countryCodeContainer;
	private TextView countryCodeText;
	
	// Vehicle Attributes
	private LinearLayout attributesContainer;
	private TextView attributesText;
	
	// Model Year
	private LinearLayout modelYearContainer;
	private TextView modelYearText;
	
	// Plan Code
	private LinearLayout planCodeContainer;
	private TextView planCodeText;
	
	// Sequential Number
	private LinearLayout sequentialNumberContainer;
	private TextView sequentialNumberText;
	
	// VIN value
	private String vinValue;
	
	// Context
	private Context context;

	/**
	 * Constructor for creating the view in code; initViews does not read the null attributes.
	 */
	public TypeVINView(Context context)
	{
		super(context);
		this.context = context;
		this.initViews(context, null);
	}

	/**
	 * Constructor used when the view is inflated from XML; the attributes go to LinearLayout for
	 * its own standard attributes.
	 */
	public TypeVINView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.initViews(context, attrs);
	}
	
	private void initViews(Context context, AttributeSet attrs)
	{
		// Inflating with a non-null root attaches the layout under this view and returns that
		// root, so rootView is this LinearLayout itself.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.scan_result_vin_layout, this);
		
		// Each lookup expects the id to exist in scan_result_vin_layout with the cast type; a
		// missing id yields null and a later NullPointerException in setData.
		vinNumberContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__vinNumberContainer);
		vinNumberText = (TextView) rootView.findViewById(R.id.txv_scan_result_vin__vinNumber);
		copyVinButton = (ImageView) rootView.findViewById(R.id.imv_scan_result_vin__copyVin);
		
		manufacturerIdContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__manufacturerIDContainer);
		manufacturerIdText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__manufacturerID);
		
		descriptionContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__descriptionContainer);
		descriptionText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__vehiceDescription);
		
		identifierContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__IdentifierContainer);
		identifierText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__vehiceIdentifier);
		
		countryCodeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__countryCodeContainer);
		countryCodeText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__countryCode);
		
		attributesContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__attributesContainer);
		attributesText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__attributes);
		
		modelYearContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__modelYearContainer);
		modelYearText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__modelYear);
		
		planCodeContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__planCodeContainer);
		planCodeText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__planCode);
		
		sequentialNumberContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_vin__sequentialNumberContainer);
		sequentialNumberText =  (TextView) rootView.findViewById(R.id.txv_scan_result_vin__sequentialNumber);
		
		// Action listener on button
		copyVinButton.setOnClickListener(this);
		
		// Consume touch events on the root view
		rootView.setOnTouchListener(new OnTouchListener()
		{

			// Returning true marks the event as consumed. Child views such as the copy button
			// still receive their touches first.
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
		// Identity check against the one view this listener was registered on.
		if (v == copyVinButton)
		{
			// Copies whatever setData last stored, not the text currently in vinNumberText.
			ClipboardHelper.copyText(context, vinValue);
		}		
	}
	
	/**
	 * Requires a non-null result. Each row is decided on its own, so a row hidden by one call is
	 * shown again by a later call that has a value for it.
	 */
	public void setData(VINParsedResult vinParsedResult)
	{
		// A row is shown only for a non-null, non-empty string; otherwise its container is GONE so
		// it takes no space in the layout.
		if(vinParsedResult.getVIN() != null && !TextUtils.isEmpty(vinParsedResult.getVIN()))
		{
			vinNumberContainer.setVisibility(View.VISIBLE);
			vinNumberText.setText(vinParsedResult.getVIN());
			// vinValue is assigned only in this branch.
			vinValue = vinParsedResult.getVIN();
		} else {
			vinNumberContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getWorldManufacturerID() != null && !TextUtils.isEmpty(vinParsedResult.getWorldManufacturerID()))
		{
			manufacturerIdContainer.setVisibility(View.VISIBLE);
			manufacturerIdText.setText(vinParsedResult.getWorldManufacturerID());
		} else {
			manufacturerIdContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getVehicleDescriptorSection() != null && !TextUtils.isEmpty(vinParsedResult.getVehicleDescriptorSection()))
		{
			descriptionContainer.setVisibility(View.VISIBLE);
			descriptionText.setText(vinParsedResult.getVehicleDescriptorSection());
		} else {
			descriptionContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getVehicleIdentifierSection() != null && !TextUtils.isEmpty(vinParsedResult.getVehicleIdentifierSection()))
		{
			identifierContainer.setVisibility(View.VISIBLE);
			identifierText.setText(vinParsedResult.getVehicleIdentifierSection());
		} else {
			identifierContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getCountryCode() != null && !TextUtils.isEmpty(vinParsedResult.getCountryCode()))
		{
			countryCodeContainer.setVisibility(View.VISIBLE);
			countryCodeText.setText(vinParsedResult.getCountryCode());
		} else {
			countryCodeContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getVehicleAttributes() != null && !TextUtils.isEmpty(vinParsedResult.getVehicleAttributes()))
		{
			attributesContainer.setVisibility(View.VISIBLE);
			attributesText.setText(vinParsedResult.getVehicleAttributes());
		} else {
			attributesContainer.setVisibility(View.GONE);
		}
		
		// The model year is an int, so zero or a negative value hides the row instead of an
		// empty-string test.
		if(vinParsedResult.getModelYear() > 0)
		{
			modelYearContainer.setVisibility(View.VISIBLE);
			// Appending "" turns the int into a String; a plain int would select the setText(int)
			// overload, which expects a resource id. For example, 2010 becomes the text "2010".
			modelYearText.setText(vinParsedResult.getModelYear() + "");
		} else {
			modelYearContainer.setVisibility(View.GONE);
		}
		
		// The plant code is a char rather than a string, so the row is hidden only when it equals
		// (char)32; any other character is shown.
		if(vinParsedResult.getPlantCode() != (char)32)
		{
			planCodeContainer.setVisibility(View.VISIBLE);
			// Appending "" is needed because a char would widen to int and reach the resource-id
			// setText overload.
			planCodeText.setText(vinParsedResult.getPlantCode() + "");
		} else {
			planCodeContainer.setVisibility(View.GONE);
		}
		
		if(vinParsedResult.getSequentialNumber() != null && !TextUtils.isEmpty(vinParsedResult.getSequentialNumber()))
		{
			sequentialNumberContainer.setVisibility(View.VISIBLE);
			sequentialNumberText.setText(vinParsedResult.getSequentialNumber());
		} else {
			sequentialNumberContainer.setVisibility(View.GONE);
		}
	}
}
