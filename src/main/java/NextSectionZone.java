/**
 * Trigger zone that, when enabled, asks MapLoader to load the section whose id came from the third
 * level parameter, passing the zone position offset by the first two primary bounding box values;
 * disabling does nothing.
 */
public class NextSectionZone extends TriggerZone
{
	private byte	byNextSectionId_;

	protected void disable()
	{
	}

	protected void enable()
	{
		MapLoader.mapLoadNextSection(byNextSectionId_, 0, sCurPosX_ + sarrPrimaryBoundingBoxes_[0],
				sCurPosY_ + sarrPrimaryBoundingBoxes_[1]);
	}

	public int loadObjectSettings(int iTemplateIndex, int iConfigId, int iTileX, int iTileY, short[] p_sarrParameters)
	{
		super.loadObjectSettings_Common(iTemplateIndex, iConfigId, iTileX, iTileY, p_sarrParameters);

		ConstsMacros.assert_(p_sarrParameters.length == 3,
				"NextSectionZone.loadObjectSettings => Invalid NextSectionZone Instance property number.");

		byNextSectionId_ = (byte) p_sarrParameters[2];
		return -1;
	}
}
