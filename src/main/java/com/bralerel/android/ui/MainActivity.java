package com.bralerel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.security.KeyChain;
import android.view.Menu;
import android.view.MenuItem;

import com.bralerel.android.R;
import com.selvolio.android.data.CertificateManager;
import com.selvolio.android.logic.CharonVpnService;

import java.security.cert.CertificateEncodingException;

/**
 * Launcher activity. It holds VpnFragment, installs the CA certificate and starts the VPN service
 * once the user has allowed it.
 */
public class MainActivity extends Activity
{
	private static final int PREPARE_VPN_SERVICE = 0;

	/**
	 * The extras for CharonVpnService, kept while the VPN consent dialog is open.
	 */
	private Bundle mVpnArgs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.settings)
		{
			startActivity(new Intent(this, InfoActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hands the app's CA certificate to the system installer. VpnFragment shows the VPN state on
	 * resume once the store holds it.
	 */
	public void installCertificate()
	{
		Intent intent = KeyChain.createInstallIntent();
		try
		{
			intent.putExtra(KeyChain.EXTRA_CERTIFICATE,
				CertificateManager.getInstance(this).getCertificate().getEncoded());
		}
		catch(CertificateEncodingException e)
		{
			throw new AssertionError(e);
		}
		intent.putExtra(KeyChain.EXTRA_NAME, getString(R.string.app_name));
		startActivity(intent);
	}

	/**
	 * Asks the user's consent to run a VPN where it is still needed, then starts CharonVpnService
	 * with args as its extras.
	 */
	public void prepareVpnService(Bundle args)
	{
		mVpnArgs = args;
		Intent intent = VpnService.prepare(this);
		if(intent != null)
		{
			startActivityForResult(intent, PREPARE_VPN_SERVICE);
		}
		else
		{
			onActivityResult(PREPARE_VPN_SERVICE, RESULT_OK, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == PREPARE_VPN_SERVICE && resultCode == RESULT_OK)
		{
			Intent serviceIntent = new Intent(this, CharonVpnService.class);
			serviceIntent.putExtras(mVpnArgs);
			startService(serviceIntent);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
