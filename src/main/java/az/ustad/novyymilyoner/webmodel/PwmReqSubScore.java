package az.ustad.novyymilyoner.webmodel;

/**
 * Request of the subScore call: the same fields as addScore; Points are taken from the total.
 */
public class PwmReqSubScore extends PwmReqAddScore {
}
