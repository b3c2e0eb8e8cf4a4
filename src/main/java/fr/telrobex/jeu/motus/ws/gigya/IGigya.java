/*
 * HGigya calls this with either the filled response entity or an error code and localized
 * messages.
 */
package fr.telrobex.jeu.motus.ws.gigya;

import com.gigya.socialize.GSResponse;

import fr.telrobex.jeu.motus.ws.gigya.entities.RGigyaBase;

public interface IGigya<T extends RGigyaBase>
{
	void onSuccess(T resp);

	void onError(int errCode, String errMsg, String errDetails, GSResponse data);
}
