/*
 * Callback contract telling whether a dialog was cancelled or confirmed, with its sender.
 */
package fr.telrobex.jeu.motus.interfaces;

public interface ICustomAlertDialog
{
	void dialogCanceled(Object sender);
	
	void dialogSuccess(Object sender);
}
